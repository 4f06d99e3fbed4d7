package com.rallato.clientapp.home.bean

import com.rallato.clientapp.widget.webview.bean.OpenNewViewBean

/**
 * 给js的包装类
 */
class ResourceJsManagerVoWreapBean : OpenNewViewBean<ResourceManagerVO>()
