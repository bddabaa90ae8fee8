SELECT stages.*,
	stages.id AS _id
FROM stages
WHERE stages.filtered = 1
LIMIT 1
