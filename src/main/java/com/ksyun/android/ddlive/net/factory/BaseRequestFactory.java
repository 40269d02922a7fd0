package com.ksyun.android.ddlive.net.factory;

import com.ksyun.android.ddlive.request.factory.RequestFactory;

/**
 * The request factory under the name net.request.RequestFactory can import (it cannot import a
 * type of its own simple name); the members are those of request.factory.RequestFactory.
 */
public interface BaseRequestFactory extends RequestFactory {
}
