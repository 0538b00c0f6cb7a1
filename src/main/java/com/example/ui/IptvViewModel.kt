package com.example.ui

/**
 * Every entry is lowercase; several are fragments rather than whole words.
 */
private val ADULT_TERMS = listOf(
    "18+", "+18", "xxx", "adult", "erot", "adulto", "sexy", "hentai", "porn",
    "brasileirinhas", "playboy", "redhot", "x-rated", "xrated", "sexx", "venus", "privacy", "forb"
)
