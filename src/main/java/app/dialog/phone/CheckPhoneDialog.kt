/*
 * Bottom dialog that shows a known phone number, spaced for reading, and lets the user confirm it.
 * Confirming sends that number through the base bind-phone request. The alternative text swaps
 * this dialog for CallMyPhoneDialog with the same identifier, type, telA and sourceData.
 * formatPhoneText is a file-private helper that groups the characters 3-4-rest.
 */
package app.dialog.phone

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.rallato.clientapp.org.R
import com.rallato.clientapp.vendor.DrawableTextView

class CheckPhoneDialog(
    private val acContext: Context,
    private val identifier: String?,
    private val imType: Int,
    private val phone: String,
    telA: String?,
    sourceData: String?
) : BasePhoneDialog(acContext, telA, sourceData) {
    private lateinit var tvNoMyPhone: DrawableTextView
    private lateinit var tvPhone: TextView
    private lateinit var ivClose: ImageView
    private lateinit var btCallPhone: Button
    override fun getLayoutId(): Int {
        return R.layout.dialog_check_phone
    }
    
    override fun onContentCreated() {
        super.onContentCreated()
        tvNoMyPhone = findViewById(R.id.tvNoMyPhone)
        tvPhone = findViewById(R.id.tvPhone)
        ivClose = findViewById(R.id.ivClose)
        btCallPhone = findViewById(R.id.btCallPhone)
        
        //格式化电话号码
        tvPhone.text = formatPhoneText(phone)
        ivClose.setOnClickListener {
            dismiss()
        }
        
        tvNoMyPhone.setOnClickListener {
            // The replacement is shown before this dialog is dismissed, and it is built with the
            // caller's acContext.
            CallMyPhoneDialog(acContext, identifier, imType, telA, sourceData).show()
            dismiss()
        }
        
        btCallPhone.setOnClickListener {
            requestBindPhone(identifier, phone, imType)
        }
    }
    
}

/**
 * Splits by length. Over 7 characters gives three groups, e.g. "13812345678" becomes "138 1234
 * 5678". 4 to 7 gives two, e.g. "12345" becomes "123 45". 3 or fewer is returned unchanged.
 */
private fun formatPhoneText(telInfo: String) = when {
    telInfo.length > 7 -> {
        val splitTelText1 = telInfo.substring(0, 3)
        val splitTelText2 = telInfo.substring(3, 7)
        val splitTelText3 = telInfo.substring(7, telInfo.length)
        "$splitTelText1 $splitTelText2 $splitTelText3"
    }
    telInfo.length > 3 -> {
        val splitTelText1 = telInfo.substring(0, 3)
        val splitTelText2 = telInfo.substring(3, telInfo.length)
        "$splitTelText1 $splitTelText2"
    }
    else -> {
        telInfo
    }
}
