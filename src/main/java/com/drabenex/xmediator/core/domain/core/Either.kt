package com.drabenex.xmediator.core.domain.core

/**
 * Result of an operation that either failed with an error of type L or succeeded with a value of
 * type R.
 */
sealed class Either<out L, out R> {
    data class Error<out L>(val error: L) : Either<L, Nothing>()
    data class Success<out R>(val value: R) : Either<Nothing, R>()

    /**
     * Transforms the success value; an error passes through unchanged.
     */
    inline fun <T> map(transform: (R) -> T): Either<L, T> = when (this) {
        is Error -> this
        is Success -> Success(transform(value))
    }

    /**
     * Chains another operation on the success value; the first error stops the chain.
     */
    inline fun <T> flatMap(transform: (R) -> Either<@UnsafeVariance L, T>): Either<L, T> = when (this) {
        is Error -> this
        is Success -> transform(value)
    }
}

fun <L> L.error(): Either<L, Nothing> = Either.Error(this)

fun <R> R.success(): Either<Nothing, R> = Either.Success(this)

@JvmName("errorOf")
fun <L> error(error: L): Either<L, Nothing> = Either.Error(error)

@JvmName("successOf")
fun <R> success(value: R): Either<Nothing, R> = Either.Success(value)

val Either<*, *>.isSuccess: Boolean
    get() = this is Either.Success

/**
 * The success value, or null for an error.
 */
fun <R> Either<*, R>.getValue(): R? = (this as? Either.Success<R>)?.value
