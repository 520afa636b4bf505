package com.liulishuo.russell

/**
 * A failure of one step, with the steps it happened in; the cause is what went wrong there.
 */
class ProcessorException(val descriptors: List<Descriptor>, cause: Throwable) :
    RuntimeException("failed at $descriptors: ${cause.message}", cause) {

    companion object {
        @JvmStatic
        fun of(e: Throwable, descriptors: List<Descriptor>): ProcessorException = ProcessorException(descriptors, e)
    }
}

object ErrorMapper {
    /**
     * The first cause under the nested ProcessorExceptions, or null when there is none.
     */
    @JvmStatic
    fun unwrap(e: ProcessorException): Throwable? {
        var cause = e.cause
        while (cause is ProcessorException) {
            cause = cause.cause
        }
        return cause
    }
}

fun ProcessorException.unwrap(): Throwable? = ErrorMapper.unwrap(this)
