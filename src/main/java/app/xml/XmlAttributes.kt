/*
 * Exposes XML attribute nodes through an index and a length.
 */
package app.xml

interface XmlAttributes {
    fun getItem(index:Int):XmlNode
    fun getLength():Int
}
