/*
 * Carries a search keyword, an array of message-id wrappers and a highlight mode into the chat
 * detail screen, and writes them to a Parcel and reads them back. The init block runs for both
 * constructors, so an array built in code and one read back from a Parcel are checked the same
 * way.
 */
package com.rallato.clientapp.im.api.bean

import android.os.Parcel
import android.os.Parcelable
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo as MessageIdInfoWrapper

/**
 * 消息详情页从外面进入时，需要高亮查找的关键字
 *
 * @property searchKey String
 * @property locationMessageIdInfos Array<Parcelable>
 * @property type Int
 */
class MsgTagBean(
    var searchKey: String = "",
    var locationMessageIdInfos: Array<Parcelable> = arrayOf(),
    var type: Int = HighlightType.SINGLE_HIGHLIGHT.ordinal
) : IApiBean, Parcelable {

    enum class HighlightType {
        SINGLE_HIGHLIGHT    //只高亮 locationMessageIdInfos 中的消息
    }

    init {
        //只支持QMessageIdInfoWrapper
        locationMessageIdInfos.find {
            // Finds the first element that is not the imported message-id type; if there is one,
            // construction throws, and an empty array always passes.
            it !is MessageIdInfoWrapper
        }?.run {
            throw IllegalArgumentException("only support QMessageIdInfoWrapper")
        }
    }

    /**
     * Reads in the same order that writeToParcel writes (string, array, int); a null string or
     * array falls back to empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        (parcel.readParcelableArray(MessageIdInfoWrapper::class.java.classLoader) as Array<Parcelable>?) ?: arrayOf(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(searchKey)
        parcel.writeParcelableArray(locationMessageIdInfos, 0)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MsgTagBean> {
        override fun createFromParcel(parcel: Parcel): MsgTagBean {
            return MsgTagBean(parcel)
        }

        override fun newArray(size: Int): Array<MsgTagBean?> {
            return arrayOfNulls(size)
        }
    }

}
