package com.example.ui.screens

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Content-type function that ignores its argument and always returns null.
 */
public object NullContentType : Lambda<Void?>(1), Function1<Any?, Void?> {
  override fun invoke(it: Any?): Void? = null
}
