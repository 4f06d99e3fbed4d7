/*
 * Describes an XML node through its name parts, a namespace lookup and its attribute list.
 */
package app.xml

interface XmlNode {

    fun getQualifiedName():String
    fun getLocalName():String
    fun getPrefix():String

    fun lookupNamespaceUri(namespaceURI: String?): String
    fun getAttributes():XmlAttributes
}
