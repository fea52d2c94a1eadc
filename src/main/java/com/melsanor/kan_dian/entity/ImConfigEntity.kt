/*
 * Carries nullable sig, sdkAppId and imAccount strings and a required Int role.
 */
package com.melsanor.kan_dian.entity

data class ImConfigEntity(
    var sig: String?,
    var sdkAppId: String?,
    var imAccount: String?,
    var role: Int
)
