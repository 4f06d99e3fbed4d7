/*
 * Builds a set of class ids from a fixed group of JVM annotation names, and checks whether a
 * compiled Kotlin class carries the repeatable-container meta-annotation. The check walks the
 * class annotations with a visitor that sets a local flag on a match. The flag is read only after
 * loading finishes.
 */
package app.annotation

import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.load.java.JvmAbi
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames

object RepeatableAnnotations {
        /**
         * Top-level class ids built from JvmAnnotationNames constants, held as a set for membership checks.
         */
        val repeatableAnnotationIds = listOf(
            JvmAnnotationNames.METADATA_FQ_NAME, JvmAnnotationNames.JETBRAINS_NOT_NULL_ANNOTATION,
            JvmAnnotationNames.JETBRAINS_NULLABLE_ANNOTATION, JvmAnnotationNames.TARGET_ANNOTATION,
            JvmAnnotationNames.RETENTION_ANNOTATION, JvmAnnotationNames.DOCUMENTED_ANNOTATION
        ).map(ClassId::topLevel).toSet()

        /**
         * True only if an annotation on the class is the repeatable-container meta-annotation;
         * others are ignored.
         */
        fun hasRepeatableAnnotation(klass: KotlinJvmBinaryClass): Boolean {
            // The visitor below captures and sets this flag, and it is read only after
            // loadClassAnnotations returns.
            var found = false
            val visitor = object : KotlinJvmBinaryClass.AnnotationVisitor {
                override fun visitAnnotation(
                    classId: ClassId,
                    source: SourceElement
                ): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
                    if (classId == JvmAbi.INSTANCE.getREPEATABLE_ANNOTATION_CONTAINER_META_ANNOTATION()) {
                        found = true
                    }
                    // No argument visitor is supplied, because only the annotation's class id is
                    // compared.
                    return null
                }

                override fun visitEnd() {}
            }
            // The second argument is null, and the result comes only from the flag set during this
            // call.
            klass.loadClassAnnotations(visitor, null)
            return found
        }

        /**
         * Holds a single top-level id for the repeatable annotation name, kept apart from the set
         * above.
         */
        val repeatableAnnotationId: ClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)
    }
