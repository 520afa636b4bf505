/*
 * Retrofit interface for the trade API that creates an order from a upc, reads an order's payment
 * status by id, and fetches signed WeChat or Alipay payment parameters for an order; each call
 * returns an RxJava Observable.
 */
package com.liulishuo.vira.pay.api;

import com.liulishuo.lingopay.library.alipay.AliPayInfoImpl;
import com.liulishuo.lingopay.library.wechatpay.WechatPayInfoImpl;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.pay.model.OrderModel;
import com.liulishuo.vira.pay.model.PayStatusModel;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

@Metadata
@ApiVersionAnnotation(version=ApiVersion.TRADE)
public interface OrderApi {
    /**
     * Sends the upc as a form-encoded field named upc in the POST body.
     */
    @FormUrlEncoded
    @POST(value="payment/orders")
    Observable<OrderModel> createOrder(@Field(value="upc") String upc);

    @GET(value="payment/orders/{id}")
    Observable<PayStatusModel> getOrderStatus(@Path(value="id") String id);

    /**
     * The order id goes into the path, and the POST carries no body fields; the Alipay call below
     * works the same way.
     */
    @POST(value="payway/wechat/{orderid}/params_with_sign")
    Observable<WechatPayInfoImpl> getWechatPayParams(@Path(value="orderid") String orderId);

    @POST(value="payway/alipay/{orderid}/params_with_sign")
    Observable<AliPayInfoImpl> getAlipayPayParams(@Path(value="orderid") String orderId);
}
