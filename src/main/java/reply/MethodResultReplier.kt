package reply

typealias MethodResultReplier = channel.MethodResult
