package com.rallato.clientapp.home.home.indicator

/**
 * The home page with no tabs and no cards, emitted when loading the home page fails.
 */
class EmptyAppHomePage : AppHomePage()
