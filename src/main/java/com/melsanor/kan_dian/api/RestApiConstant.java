/*
 * Declares an empty constants interface in the api package.
 */
package com.melsanor.kan_dian.api;

public interface RestApiConstant {
}
