/*
 * Pairs a list of Student records with an integer hasMore value.
 */
package com.melsanor.kan_dian.entity

data class AddressBookListEntity(val hasMore: Int, val studentList: List<Student>)
