package com.zenvitec.buzzad.benefit.interactor

import javax.inject.Inject

class BuzzRouletteInteractor @Inject constructor()
