package com.melsanor.kan_dian.ui.home.bean

/** The address of the training agreement page for an item and region. */
data class AgreementBean(var agreement: String = "")
