package app.annotation

import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass as BinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId as ClassIdentifier
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement as h1_2
import kotlin.reflect.jvm.internal.impl.load.java.JvmAbi as h0_2
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames as i0_2

object RepeatableAnnotations {
        /**
         * Top-level class ids built from the i0_2 names, held as a set for membership checks.
         */
        val repeatableAnnotationIds = listOf(
            i0_2.METADATA_FQ_NAME, i0_2.JETBRAINS_NOT_NULL_ANNOTATION,
            i0_2.JETBRAINS_NULLABLE_ANNOTATION, i0_2.TARGET_ANNOTATION,
            i0_2.RETENTION_ANNOTATION, i0_2.DOCUMENTED_ANNOTATION
        ).map(ClassIdentifier::topLevel).toSet()

        /**
         * True only if an annotation on the class is the repeatable-container meta-annotation;
         * others are ignored.
         */
        fun hasRepeatableAnnotation(klass: BinaryClass): Boolean {
            var found = false
            val visitor = object : BinaryClass.AnnotationVisitor {
                override fun visitAnnotation(
                    classId: ClassIdentifier,
                    source: h1_2
                ): BinaryClass.AnnotationArgumentVisitor? {
                    if (classId == h0_2.INSTANCE.getREPEATABLE_ANNOTATION_CONTAINER_META_ANNOTATION()) {
                        found = true
                    }
                    // Returning null skips the annotation's arguments.
                    return null
                }

                override fun visitEnd() {}
            }
            klass.loadClassAnnotations(visitor, null)
            return found
        }

        val repeatableAnnotationId: ClassIdentifier = ClassIdentifier.topLevel(i0_2.REPEATABLE_ANNOTATION)
    }
