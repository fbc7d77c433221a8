package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA (OAID) SDK's IdSupplier, which no registry serves: what the SDK hands its
 * listener when it has looked the device's ids up.
 */
public interface IdSupplier {
    String getOAID();
}
