package com.melsanor.kan_dian.entity

/** The empty data of an answer that carries none (logout). */
class NullEntity
