package settings

/** The settings of session tracking. */
class SessionSettings
