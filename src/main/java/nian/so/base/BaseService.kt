package nian.so.base

import android.app.Service

/** The base of the app's services. */
abstract class BaseService : Service()
