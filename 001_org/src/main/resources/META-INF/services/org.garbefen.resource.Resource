org.garbefen.cgoban.CGobanRes
