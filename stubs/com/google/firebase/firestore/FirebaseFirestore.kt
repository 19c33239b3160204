// Stand-in for Cloud Firestore (not served here): an in-memory document store with only the members
// that the project calls. It stores, queries, updates and batches for real, maps an object to fields by
// its property names and back, and calls every snapshot listener at once and after each change. See README.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier
import java.util.TreeMap
import java.util.UUID

class FirebaseFirestore private constructor() {

    /** collection path -> document id -> fields; documents come in id order, as in Firestore. */
    private val collections = mutableMapOf<String, TreeMap<String, MutableMap<String, Any?>>>()
    private val listeners = mutableListOf<() -> Unit>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    fun batch() = WriteBatch(this)

    internal fun documents(path: String) = collections.getOrPut(path) { TreeMap() }

    internal fun changed() = listeners.toList().forEach { it() }

    internal fun listen(fire: () -> Unit): ListenerRegistration {
        listeners += fire
        fire()
        return ListenerRegistration { listeners -= fire }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

fun interface ListenerRegistration {
    fun remove()
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val orderField: String? = null
) {
    fun whereEqualTo(field: String, value: Any?) = Query(firestore, path, filters + { it[field] == value }, orderField)

    fun whereArrayContains(field: String, value: Any) =
        Query(firestore, path, filters + { (it[field] as? List<*>)?.contains(value) == true }, orderField)

    fun orderBy(field: String) = Query(firestore, path, filters, field)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: (QuerySnapshot?, Exception?) -> Unit) =
        firestore.listen { listener(snapshot(), null) }

    private fun snapshot(): QuerySnapshot {
        val documents = firestore.documents(path).filterValues { fields -> filters.all { it(fields) } }
            .map { (id, fields) -> DocumentSnapshot(DocumentReference(firestore, path, id), fields.toMap()) }
        return QuerySnapshot(orderField?.let { field -> documents.sortedWith(compareBy { it.get(field) as? Comparable<*> }) } ?: documents)
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    /** A new document with a generated id. */
    fun document() = document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun document(documentPath: String) = DocumentReference(firestore, path, documentPath)
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String,
    val id: String
) {
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    /** Replaces the document with the object's fields, named as its properties. */
    fun set(data: Any): Task<Void> {
        firestore.documents(path)[id] = data.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
            .associateTo(mutableMapOf()) { it.isAccessible = true; it.name to it.get(data) }
        firestore.changed()
        return Tasks.forResult(null)
    }

    fun update(field: String, value: Any?): Task<Void> = update(mapOf(field to value))

    /** Fails, as Firestore does, when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> {
        if (!applyUpdate(data)) return Tasks.forException(Exception("NOT_FOUND: No document to update: $path/$id"))
        firestore.changed()
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: (DocumentSnapshot?, Exception?) -> Unit) =
        firestore.listen { listener(snapshot(), null) }

    internal fun applyUpdate(data: Map<String, Any?>): Boolean {
        val fields = firestore.documents(path)[id] ?: return false
        data.forEach { (field, value) ->
            fields[field] = if (value is FieldValue) value.transform(fields[field] as? List<*> ?: emptyList<Any>()) else value
        }
        return true
    }

    internal fun delete() = firestore.documents(path).remove(id)

    private fun snapshot() = DocumentSnapshot(this, firestore.documents(path)[id]?.toMap())
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val data: Map<String, Any?>?) {
    val id: String get() = reference.id

    fun exists() = data != null

    fun get(field: String): Any? = data?.get(field)

    fun getBoolean(field: String) = get(field) as? Boolean

    /** Builds the object with its no-argument constructor, then sets each property that has a field. */
    fun <T> toObject(valueType: Class<T>): T? {
        val fields = data ?: return null
        val value = valueType.getDeclaredConstructor().newInstance()
        valueType.declaredFields.filter { !Modifier.isStatic(it.modifiers) && it.name in fields }
            .forEach { it.isAccessible = true; it.set(value, fields[it.name]) }
        return value
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
}

class FieldValue private constructor(internal val transform: (List<*>) -> List<*>) {
    companion object {
        @JvmStatic
        fun arrayUnion(vararg elements: Any) = FieldValue { old -> old + elements.filter { it !in old } }

        @JvmStatic
        fun arrayRemove(vararg elements: Any) = FieldValue { old -> old.filter { it !in elements } }
    }
}

/** Applies its writes together on commit; a listener hears them after the last one. */
class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val writes = mutableListOf<() -> Unit>()

    fun update(documentRef: DocumentReference, field: String, value: Any?) = apply { writes += { documentRef.applyUpdate(mapOf(field to value)) } }

    fun delete(documentRef: DocumentReference) = apply { writes += { documentRef.delete() } }

    fun commit(): Task<Void> {
        writes.forEach { it() }
        firestore.changed()
        return Tasks.forResult(null)
    }
}
