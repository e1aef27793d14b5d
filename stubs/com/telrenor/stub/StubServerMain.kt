// A stand-in for the app's server, for tests and local runs: the start command (port from the first argument, STUB_PORT, or 8080).
package com.telrenor.stub

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getenv("STUB_PORT")?.toIntOrNull() ?: 8080
    val server = StubServer(port)
    server.start()
    Runtime.getRuntime().addShutdownHook(Thread { server.shutdown() })
    println("Stub server REST base URL: ${server.baseUrl}")
    println("Stub server WebSocket URL: ${server.wsUrl}")
    println("Stub server release file URL: ${server.releaseUrl}")
    Thread.currentThread().join()
}
