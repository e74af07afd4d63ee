package reply

typealias MethodReply = channel.MethodResult
