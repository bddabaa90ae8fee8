SELECT id FROM games WHERE state = 1
