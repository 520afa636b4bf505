/*
 * Retrofit interface on the JUDT_V2 API that fetches the list of available payment methods from
 * payment_modes as an Observable.
 */
package com.liulishuo.vira.pay.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.pay.model.PaymentMethod;

import java.util.List;

import kotlin.Metadata;

import retrofit2.http.GET;

import rx.Observable;

@Metadata
@ApiVersionAnnotation(version=ApiVersion.JUDT_V2)
public interface PaymentMethodApi {
    @GET(value="payment_modes")
    Observable<List<PaymentMethod>> getPaymentMethods();
}
