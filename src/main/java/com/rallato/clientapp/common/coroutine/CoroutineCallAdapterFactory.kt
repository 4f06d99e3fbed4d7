package com.rallato.clientapp.common.coroutine

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Hands Retrofit a [CoroutineCallAdapter] for service methods that return a Flow: Flow<Response<T>>
 * emits the whole response, any other Flow<T> only the body. Other return types are left to the
 * next factory.
 */
class CoroutineCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Flow::class.java) {
            return null
        }
        check(returnType is ParameterizedType) { "Flow return type must be parameterized as Flow<Foo>" }
        val flowType = getParameterUpperBound(0, returnType)
        if (getRawType(flowType) == Response::class.java) {
            check(flowType is ParameterizedType) { "Response must be parameterized as Response<Foo>" }
            return CoroutineCallAdapter<Any>(getParameterUpperBound(0, flowType), true)
        }
        return CoroutineCallAdapter<Any>(flowType, false)
    }
}
