package sessions

/** Takes the messages of a message actor. */
class MessageConsumer
