package nian.so.tcpserver

 const val VERSION = 1
