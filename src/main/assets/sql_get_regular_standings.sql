SELECT standings.*,
	standings.team AS _id,
	groups.id AS groups_id,
	groups.type AS groups_type,
	groups.cut AS groups_cut,
	groups.title AS groups_title,
	teams.id AS team_id,
	teams.title AS team_title,
	teams.logo AS team_logo
FROM standings
JOIN groups ON groups.id = standings.standing_group
LEFT JOIN teams ON teams.id = standings.team
WHERE groups.stage = ?
ORDER BY groups.id ASC, standings.sort ASC
