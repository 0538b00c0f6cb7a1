/*
 * Tells whether the app runs on a phone or a TV box.
 */
package com.example.ui

enum class DeviceMode { MOBILE, TV_BOX }
