/*
 * A single shared object that holds the settings for a text editor screen. Callers chain the
 * with-setters, each of which returns the same object. Because it is a singleton, values persist
 * across uses until reset or resetAndReturn restores the defaults. Those defaults are empty
 * strings, a limit of 0, no handler and needCheckEmpty true. openUpdateGroupName starts
 * UpdateGroupNameActivity with an intent that carries no extras.
 */
package app.im.editor

import android.app.Activity
import android.content.Intent

import com.rallato.clientapp.im.editor.UpdateGroupNameActivity

object EditorConfigBuilder {

    /**
     * Setters are private, so values change only through the with-methods and the two reset
     * methods.
     */
    var  hintText=""
        private set
    var  sessionId=""
        private set
    var  editorName=""
        private set

    var inputLimit=0
        private set
    var  broadcastAction=""
        private set

    /**
     * Being held by a singleton, the handler and anything it captures stay referenced until one of
     * the resets clears it.
     */
    var editorHandler: EditorSubmitHandler ?=null
        private set
    var  titleBarName=""
        private set
    var  placeholder=""
        private set
    var  needCheckEmpty:Boolean =true
        private set

    fun withSessionId(pSessionId: String):EditorConfigBuilder {
        sessionId=pSessionId
        return this
    }

    fun withBroadcastAction(pBroadCastAction: String):EditorConfigBuilder{
        broadcastAction=pBroadCastAction
        return this
    }

    fun withHintText(pEditorHitStr: String):EditorConfigBuilder{
        hintText=pEditorHitStr
        return this
    }

    fun withEditorName(pEditorName: String):EditorConfigBuilder{
        editorName=pEditorName
        return this
    }


    fun withTitleBarName(pTitleBarName: String):EditorConfigBuilder{
        titleBarName=pTitleBarName
        return this
    }

    fun withInputLimit(pinputLimtCount:Int):EditorConfigBuilder{
        inputLimit=pinputLimtCount
        return this
    }

    fun withEditorHandler(pEditorHandler:EditorSubmitHandler):EditorConfigBuilder{
        editorHandler =pEditorHandler
        return this
    }

    fun withNeedCheckEmpty(isNeedCheckInputEmpty:Boolean ):EditorConfigBuilder{
        needCheckEmpty =isNeedCheckInputEmpty
        return this
    }

    /**
     * Writes the same defaults as resetAndReturn. resetAndReturn also returns the object, so a
     * fresh chain can start, as in resetAndReturn().withSessionId(id).
     */
    fun reset() {
        editorName = ""
        sessionId = ""
        editorHandler = null
        placeholder = ""
        titleBarName= ""
        broadcastAction=""
        hintText =""
        inputLimit =0
        needCheckEmpty =true
    }

    fun resetAndReturn():EditorConfigBuilder {
        editorName = ""
        sessionId = ""
        editorHandler = null
        placeholder = ""
        titleBarName= ""
        broadcastAction=""
        hintText =""
        inputLimit =0
        needCheckEmpty =true
        return  this
    }

    fun openUpdateGroupName(
        context: Activity,
        resultCode:Int){
        val intent = Intent()
        intent.setClass(
            context,
            UpdateGroupNameActivity::class.java
        )
        // A positive resultCode is used as the request code for startActivityForResult; 0 or a
        // negative value opens the screen with no result expected.
        if (resultCode>0){
            context.startActivityForResult(intent, resultCode)
        }else{
            context.startActivity(intent)
        }
    }

}
