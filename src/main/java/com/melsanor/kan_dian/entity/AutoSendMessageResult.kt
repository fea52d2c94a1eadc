/*
 * Plain non-data class carrying one mutable success flag, without generated equals.
 */
package com.melsanor.kan_dian.entity

class AutoSendMessageResult(var success:Boolean){
}
