/*
 * Lists the content sections the UI can show, from home through messages.
 */
package com.example.ui

enum class ContentType { HOME, LIVE, MOVIE, SERIES, KIDS, SPORTS, EPG, FAVORITE, MESSAGES }
