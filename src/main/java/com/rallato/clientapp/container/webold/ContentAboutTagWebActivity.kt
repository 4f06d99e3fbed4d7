package com.rallato.clientapp.container.webold

/**
 * The browser for /about-tag links (content about one label). It is its own class so a new tag
 * page can close the earlier ones (AppActivityStack.finishActivities by class name).
 */
class ContentAboutTagWebActivity : BaseWebViewActivity()
