// Stand-in for the host app's class X.4xD: a CSR feed unit tree with its sub-trees and boolean fields.
package X

import com.facebook.graphservice.interfaces.Tree
import java.io.Serializable

class `4xD`(
    @JvmField val typeTag: Int,
    @JvmField val trees: Map<String, Any?>,
    @JvmField val booleans: Map<Int, Boolean>,
) : Tree, Serializable {
    fun hasFieldValue(name: String): Boolean = trees.containsKey(name) || booleans.containsKey(name.hashCode())

    fun getTree(name: String): Any? = trees[name]

    fun getBooleanValue(key: Int): Boolean = booleans[key] == true

    fun getTypeTag(): Int = typeTag
}
