package app.util4

/**
 * Input rules of the login and account screens: an 11-digit mainland mobile number, and a
 * password of 8 to 16 characters that holds both letters and digits.
 */
object PasswordValidator {

    private val PHONE = Regex("^1\\d{10}$")

    private val PASSWORD = Regex("^(?=.*[A-Za-z])(?=.*\\d).{8,16}$")

    /** An 18-character unified social credit code: digits and capitals without I, O, S, V, Z. */
    private val CREDIT_CODE = Regex("^[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}$")

    fun isValid(code: String?): Boolean = code != null && CREDIT_CODE.matches(code)

    fun isValidPhone(phone: String?): Boolean = phone != null && PHONE.matches(phone)

    fun isPhoneValid(phone: String?): Boolean = isValidPhone(phone)

    fun isPasswordValid(password: String?): Boolean = password != null && PASSWORD.matches(password)

    /** A nickname: 1 to 20 Chinese characters, letters, digits or underscores. */
    private val NAME = Regex("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,20}$")

    fun isValidName(name: String?): Boolean = name != null && NAME.matches(name)

    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    /** An address of the form name@domain.tld. */
    @JvmStatic
    fun isEmail(email: String?): Boolean = email != null && EMAIL.matches(email)
}
