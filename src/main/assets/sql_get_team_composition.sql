SELECT players.*,
	players.id AS _id,
	team_roster.s_pts AS team_points
FROM team_roster
JOIN players ON players.id = team_roster.player
WHERE team_roster.team = ?
ORDER BY CAST(players.shirt AS INTEGER) ASC, players.last_name ASC
