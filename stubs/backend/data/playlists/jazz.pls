[playlist]
NumberOfEntries=2
File1=http://localhost:8765/streams/jazz1
Title1=Windy City Jazz One
Length1=-1
File2=http://localhost:8765/streams/jazz2
Title2=Windy City Jazz Two
Length2=-1
Version=2
