// Stand-in for the QQ wallet SDK (billing is a vendor service no registry here serves).
package com.tencent.mobileqq.openpay.api;

/** Receives QQ wallet answers; the stand-in never has one, as nothing gets paid. */
public interface IOpenApiListener {
}
