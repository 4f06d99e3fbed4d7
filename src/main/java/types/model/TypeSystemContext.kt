/*
 * Declares the queries a type checker makes against this package's type model, adding them to the
 * areEqualTypes check inherited from TypeEqualityChecker. They fall into groups: conversions
 * between kinds (asCapturedType, asSimpleType, asRigidType, asTypeVariable), constructor and
 * type-parameter lookups, type-argument and projection access, nullability transforms, and kind
 * predicates that return Boolean. No behavior is defined here, and an implementation supplies all
 * of it. Nullable return types mark the queries that may produce no result, and callers must
 * handle that case.
 */
package types.model

import types.TypeCheckerContext

interface TypeSystemContext : TypeEqualityChecker {

    fun getSupertypesOf(type: TypeWrapper): Collection<KotlinType>

    fun asCapturedType(type: TypeWrapper): CapturedType

    /**
     * Nullable, unlike asCapturedType above, so callers must handle a type with no SimpleType
     * view.
     */
    fun asSimpleType(type: KotlinType): SimpleType?

    fun getPossibleSupertypes(type: TypeWrapper, supertype: TypeConstructor): List<RigidType>

    fun areEqualTypeConstructors(c1: TypeConstructor, c2: TypeConstructor): Boolean

    fun isNothingType(type: KotlinType): Boolean

    fun isDynamicType(type: KotlinType): Boolean

    fun intersectTypes(types: Collection<KotlinType>): KotlinType

    fun asTypeArgument(type: KotlinType): TypeArgument

    /**
     * Takes a TypeMarker, so a ProjectionList can be indexed as well as a type; compare the
     * nullable getArgumentAtOrNull and getArgumentOrNull below.
     */
    fun getArgumentAtIndex(type: TypeMarker, index: Int): TypeArgument

    fun createStarProjection(typeParameter: TypeProjectionSource): TypeArgument

    fun getTypeParameters(type: TypeConstructor): List<TypeParameterMarker>
    fun getTypeParameterClassifier(type: TypeConstructor): TypeParameterMarker?

    fun lowerBoundIfFlexible(type: KotlinType): TypeWrapper
    /**
     * Pairs with lowerBoundIfFlexible: both take a KotlinType and give back a TypeWrapper.
     */
    fun upperBoundIfFlexible(type: KotlinType): TypeWrapper

    fun isStubType(type: KotlinType): Boolean

    fun isIntegerLiteralType(type: TypeWrapper): Boolean

    fun getTypeCheckMode(type: TypeVariableType): TypeCheckMode

    fun isMarkedNullableType(type: TypeWrapper): Boolean

    fun isDefinitelyNotNullable(type: RigidType): Boolean

    fun getTypeArguments(type: KotlinType): List<TypeArgument>

    fun getArgumentAtOrNull(type: KotlinType, index: Int): TypeArgument?

    fun isNothingConstructor(constructor: TypeConstructor): Boolean
    fun createTypeProjection(type: TypeVariableType): TypeProjectionSource
    fun getBoundsOf(parameter: TypeParameterMarker): List<KotlinType>
    /**
     * One of three nullability setters: this one and withNullabilityOf map KotlinType to
     * KotlinType, while withNullabilityFlag works on TypeWrapper.
     */
    fun withNullability(type: KotlinType, nullable: Boolean): KotlinType

    fun asArgumentList(type: TypeWrapper): TypeMarker?

    fun isInlineClassType(type: TypeVariableType): Boolean

    fun isUnitType(type: KotlinType): Boolean

    /**
     * Returns a non-null result for any TypeWrapper; getConstructorOf, which takes a KotlinType,
     * may return null instead.
     */
    fun getTypeConstructor(type: TypeWrapper): TypeConstructor

    fun asRigidType(type: TypeWrapper): RigidType?

    fun makeNullable(type: KotlinType): TypeWrapper

    fun withNotNullable(type: CapturedType): RigidType

    fun isMarkedNullable(type: TypeWrapper): Boolean

    fun getArgumentOrNull(type: TypeWrapper, index: Int): TypeArgument?

    fun makeDefinitelyNotNull(type: SimpleType): TypeWrapper?

    fun getParameter(type: TypeConstructor, index: Int): TypeParameterMarker

    fun withNullabilityFlag(type: TypeWrapper, isNullable: Boolean): TypeWrapper

    /**
     * Gives the variance of an argument; getVarianceOfParameter reads it from a
     * TypeParameterMarker instead.
     */
    fun getVariance(parameter: TypeArgument): Variance

    fun isStarProjection(typeArgument: TypeArgument): Boolean

    fun getLowerBound(type: SimpleType): TypeWrapper

    fun isInlineClassConstructor(constructor: TypeConstructor): Boolean

    /**
     * Maps a RigidType to a TypeVariableType, which is itself a RigidType.
     */
    fun getErasedType(type: RigidType): TypeVariableType

    fun getRelatedParameter(type: ErrorTypeConstructor): TypeParameterMarker?

    fun getTypeProjectionType(typeProjection: TypeArgument): KotlinType

    fun isPrimitiveLike(type: KotlinType): Boolean

    fun isTypeVariableType(type: KotlinType): Boolean

    fun isSimpleError(type: KotlinType): Boolean

    fun isStubTypeForBuilderInference(type: KotlinType): Boolean

    fun isCapturedTypeVariable(type: TypeConstructor): Boolean

    /**
     * Returns the TypeSafeConstructor type nested in TypeCheckerContext, or null.
     */
    fun getTypeSafeConstructor(type: TypeWrapper): TypeCheckerContext.TypeSafeConstructor?

    fun getSupertypesOfConstructor(type: TypeConstructor): Collection<KotlinType>

    fun getConstructorOf(type: KotlinType): TypeConstructor?

    fun getParameterCount(type: TypeConstructor): Int

    fun isClassTypeConstructor(type: TypeConstructor): Boolean

    fun isInterfaceType(type: KotlinType): Boolean

    fun isFunctionalTypeDefinition(type: TypeVariableType): Boolean

    fun isDenotable(type: KotlinType): Boolean

    /**
     * Takes a TypeMarker like getArgumentAtIndex, so the count and indexed access both work on a
     * ProjectionList.
     */
    fun getArgumentCount(type: TypeMarker): Int

    fun withTypeCheckMode(type: TypeWrapper, mode: TypeCheckMode): TypeWrapper

    fun withNullabilityOf(type: KotlinType, nullable: Boolean): KotlinType

    fun getSomeType(type: TypeVariableType): KotlinType

    fun asTypeVariable(type: TypeWrapper): TypeVariableType

    fun isTypeParameterConstructor(type: TypeConstructor): Boolean

    fun getVarianceOfParameter(parameter: TypeParameterMarker): Variance

    fun isNullableNothing(type: TypeWrapper): Boolean

    fun isAny(type: TypeWrapper): Boolean

    fun isCommonConstructor(constructor: TypeConstructor): Boolean

    fun isSingleClassifierType(type: KotlinType): Boolean

    fun getReplacementType(type: KotlinType): KotlinType?

    fun isFinalClassConstructor(constructor: TypeConstructor): Boolean

    fun isInlineClass(type: TypeWrapper): Boolean

    fun asDefinitelyNotNullType(type: SimpleType): DefinitelyNotNullType?

    fun isFunctionType(type: KotlinType): Boolean

    fun getTypeDepth(type: KotlinType): Int

    fun isVariantOf(parameter: TypeParameterMarker, constructor: TypeConstructor): Boolean
}
