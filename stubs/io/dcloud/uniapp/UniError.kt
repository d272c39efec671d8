// Stand-in for the uni-app x runtime (io.dcloud.uniapp), which no registry serves: the error types
// that the modules hand to pages.
package io.dcloud.uniapp

import io.dcloud.uts.UTSError

interface IUniError

open class SourceError : UTSError()

open class UniError : UTSError(), IUniError {
    open var errSubject: String = ""
    open var errCode: Number = 0
    open var errMsg: String = ""
    open var cause: UTSError? = null

    override fun toString(): String = "$errSubject[$errCode] $errMsg"
}
