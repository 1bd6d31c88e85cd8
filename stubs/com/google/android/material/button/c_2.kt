// Stand-in for an R8-renamed marker interface of the material components library (not rebuilt).
package com.google.android.material.button

interface c_2
