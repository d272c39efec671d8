// Stand-in for androidx Credential Manager, which no registry serves: the error for a device with
// no usable credential.
package androidx.credentials.exceptions

class NoCredentialException : Exception("No credentials available")
