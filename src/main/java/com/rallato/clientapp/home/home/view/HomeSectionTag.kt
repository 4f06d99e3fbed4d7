package com.rallato.clientapp.home.home.view

/**
 * Tags of the sections in [HomeTopLayout]. Sections are stacked by ordinal, so the order here is
 * the top-to-bottom order on screen: the search section sits above the deep-seek section.
 */
enum class HomeSectionTag {
    TAG_HEAD,
    TAG_SEARCH,
    TAG_HOT_WORDS,
    TAG_DEEP_SEEK,
    TAG_AI_ALL,
    TAG_APPS,
    TAG_BANNER,
    TAG_SQUARE,
    TAG_SQUARE_2,
    TAG_INCISIVE_APPS,
    TAG_INCISIVE_APPS_2,
    TAG_REPORT,
    TAG_ERROR
}
