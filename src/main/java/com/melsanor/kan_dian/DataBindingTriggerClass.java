/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.melsanor.kan_dian;

public class DataBindingTriggerClass {}
