package com.elbeto.sdk.union.api;

/**
 * Stand-in for the union SDK's OnExitListener (host, served by no registry). The plug-in only
 * receives it in exit(...) and never calls it, so it has no members here.
 */
public interface OnExitListener {
}
