package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA (OAID) SDK's IIdentifierListener, which no registry serves: told whether
 * the device supports the ids and, if so, given their supplier.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
