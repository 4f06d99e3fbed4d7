package app.annotation

import classfile.BinaryClass
import naming.ClassIdentifier
import kotlin.reflect.jvm.internal.impl.descriptors.h1_2
import kotlin.reflect.jvm.internal.impl.load.java.h0_2
import kotlin.reflect.jvm.internal.impl.load.java.i0_2

object RepeatableAnnotations {
        /**
         * Top-level class ids built from the i0_2 names, held as a set for membership checks.
         */
        val repeatableAnnotationIds = listOf(
            i0_2.a, i0_2.l, i0_2.m, i0_2.d,
            i0_2.f_3, i0_2.i
        ).map(ClassIdentifier::topLevel).toSet()

        /**
         * True only if an annotation on the class matches h0_2.a.a(); others are ignored.
         */
        fun hasRepeatableAnnotation(klass: BinaryClass): Boolean {
            var found = false
            val visitor = object : BinaryClass.AnnotationVisitor {
                override fun visitAnnotation(
                    classId: ClassIdentifier,
                    source: h1_2
                ): BinaryClass.AnnotationArgumentVisitor? {
                    if (classId == h0_2.a.a()) {
                        found = true
                    }
                    // Returning null skips the annotation's arguments.
                    return null
                }

                override fun visitEnd() {}
            }
            klass.visitAnnotations(visitor, null)
            return found
        }

        val repeatableAnnotationId: ClassIdentifier = ClassIdentifier.topLevel(i0_2.j)
    }
