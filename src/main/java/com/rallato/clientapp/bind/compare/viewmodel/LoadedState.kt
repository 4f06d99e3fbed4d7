/*
 * The ViewState that carries the loaded config bean.
 */
package com.rallato.clientapp.bind.compare.viewmodel

import com.rallato.clientapp.bind.compare.bean.BindPrivilegeCompareBean

class LoadedState(val data: BindPrivilegeCompareBean) : ViewState
