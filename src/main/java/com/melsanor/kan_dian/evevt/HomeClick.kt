/*
 * Empty event; HomeFragment reloads its data whenever one is posted.
 */
package com.melsanor.kan_dian.evevt

class HomeClick()
