/*
 * Adds attribute lookup by name, or by namespace URI and local name.
 */
package app.xml

interface XmlElement:XmlNode {

    fun getAttribute(name: String):String
    fun getAttributeNS(nameSpaceURI: String?, localName: String):String
}
