/*
 * Declares an empty class with no fields or members.
 */
package com.melsanor.helper

class LoginOutEntity
