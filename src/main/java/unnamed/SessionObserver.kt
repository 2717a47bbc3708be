/*
 * Holds a session manager; it declares no behaviour.
 */
package unnamed



class SessionObserver(val sessionManager: SessionManager)
